package com.selvirix.entity;

/**
 * 安全网关类型
 */
public enum AuthType {

    /**
     * 未知
     */
    NONE,
    /**
     * Modem
     */
    DIRECT,
    /**
     * SslVpn
     */
    SSLVPN,
    /**
     * Portal
     */
    Portal,
    /**
     * 厂商sdk
     */
    WLAN
}
