// A plain stand-in for iFlytek's SpeechConfig: the sample rate the app asks for.
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
