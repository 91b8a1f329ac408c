// A plain stand-in for Umeng's SocializeException; the stand-in service never raises it.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
