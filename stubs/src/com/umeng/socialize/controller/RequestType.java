// A plain stand-in for Umeng's RequestType.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
