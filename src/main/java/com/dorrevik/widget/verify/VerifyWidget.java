package com.dorrevik.widget.verify;

/**
 * 安全验证界面.
 */
public interface VerifyWidget {
}
