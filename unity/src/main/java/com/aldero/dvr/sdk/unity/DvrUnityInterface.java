/*
 * Bridges the SDK and Unity in both directions. Instance methods read pose and lens data from the
 * DvrInterface singleton using the context given at construction. Static methods push events to
 * the single Unity object named in DvrUnityEvent, sending each value as its string form. The
 * object and method names must match the C# side exactly, or Unity receives nothing.
 */
package com.aldero.dvr.sdk.unity;

import android.content.Context;
import android.util.Log;

import com.aldero.dvr.sdk.common.DvrInterface;
import com.unity3d.player.UnityPlayer;

public class DvrUnityInterface {

	public static String TAG = DvrUnityInterface.class.getName();
	private Context mContext;

	/**取出来的四元数的坐标轴与Unity的坐标系不同，需要转换一下才能用
	 * Quaternion = -q2,q3,q1,-q0
	 */
	public float[] getQuaternion() {
		float[] quaternion = DvrInterface.getInstance(mContext).getQuaternion();
		// With SDK values {a, b, c, d} the result is {-c, d, b, -a}; the source array must hold at
		// least four elements.
		return new float[] { -quaternion[2], quaternion[3], quaternion[1], -quaternion[0] };
	}

	/**获取镜片参数
	 */
	public float[] getUnityDvrConfigInfo() {
		return DvrInterface.getInstance(mContext).getDvrConfingInfo();
	}

	/**
	 * The stored context is passed to every getInstance call made by the instance methods.
	 */
	public DvrUnityInterface(Context mContext) {
		this.mContext = mContext;
	}
	
	public static void sendUnityMessage(String objName, String funcName,String message) {
		try {
			// Any exception from the send is logged and swallowed, so a failed delivery never
			// reaches the SDK callback that triggered it.
			UnityPlayer.UnitySendMessage(objName, funcName, message);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	public static void sendUnitySdkConnected(boolean status){
		// Concatenating with "" turns the boolean into the text "true" or "false", which the C#
		// receiver must parse.
		sendUnityMessage(DvrUnityEvent.EVENT_MODULE, DvrUnityEvent.PUSH_SDK_CONNECT_EVENT_FUNC, status+"");
	}
	
	public static void sendUnityOnTouchMove(int movetype){
		// The int value is sent as its decimal text, for example 3 becomes "3".
		sendUnityMessage(DvrUnityEvent.EVENT_MODULE, DvrUnityEvent.PUSH_TOUCH_MOVE_FUNC, movetype+"");
	}
	
	public static void sendUnityOnLogicSwitchEvent(int state){
		sendUnityMessage(DvrUnityEvent.EVENT_MODULE, DvrUnityEvent.PUSH_LOGIC_SWITCH_EVENT_FUNC, state+"");
	}
	
	public static void sendUnityOnSdkPermission(boolean permissionAllow){
		sendUnityMessage(DvrUnityEvent.EVENT_MODULE, DvrUnityEvent.PUSH_SDK_PERMISSION_EVENT_FUNC, permissionAllow+"");
	}
	
	
	/* 推送消息, 回调函数名字和key必须和C#代码配置一致！*/
	public class DvrUnityEvent{
		/**
		 * Name of the Unity object that receives every pushed message; each constant below names a
		 * method on it.
		 */
		public static final String EVENT_MODULE = "DvrEventModule";
		
		public static final String PUSH_SDK_CONNECT_EVENT_FUNC = "onSdkConnected";         //sdk 连接状态
		public static final String PUSH_SDK_PERMISSION_EVENT_FUNC = "onSdkPermission";         //sdk 权限状态
		public static final String PUSH_LOGIC_SWITCH_EVENT_FUNC = "onLogicSwitchEvent";//眼镜各种旋转变化
		public static final String PUSH_TOUCH_EVENT_FUNC = "onTouchEvent";//触摸板各事件分类
		public static final String PUSH_TOUCH_MOVE_FUNC = "onTouchMove";//触摸板滑动,单次事件
		public static final String PUSH_KEY_EVENT_FUNC = "onKeyEvent";//按键
		
		public static final String KEY_TAG = "key_tag";//按键的标识
		public static final String KEY_VALUE_TAG = "key_value_tag";//按键的键值
		
		public static final String TOUCH_TAG = "touch_event_type";//触摸板动作事件的标识
		public static final String TOUCH_VALUE1_TAG = "touch_x_value";//触摸板动作事件的键值1 X坐标
		public static final String TOUCH_VALUE2_TAG = "touch_y_value";//触摸板动作事件的键值2 Y坐标
		public static final String TOUCH_VALUE3_TAG = "touch_value_extend";//触摸板动作事件的扩展值  多次点击
		
		public static final String LOGIC_SWITCH_VALUE_TAG = "logic_switch_value_tag";//触摸板旋转事件的键值
	}
}
