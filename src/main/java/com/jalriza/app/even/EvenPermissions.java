package com.jalriza.app.even;

/**
 * 权限事件
 */
public class EvenPermissions {
}
