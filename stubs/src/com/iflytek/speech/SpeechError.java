// A plain stand-in for iFlytek's SpeechError; the stand-in dialog never reports one.
package com.iflytek.speech;

public class SpeechError extends Exception {
}
