/*
 * Filled by DvrConfigInfo.update from config values 13 and 14.
 */
package com.aldero.dvr.sdk;

/**
 * Physical size of the phone's screen, in cm.
 */
final class DisplayParams {
  float physicalWidth;
  float physicalHeight;
}
