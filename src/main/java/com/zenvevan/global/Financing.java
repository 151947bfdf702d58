package com.zenvevan.global;

/**
 * 融资概要类
 */
public class Financing {
}
