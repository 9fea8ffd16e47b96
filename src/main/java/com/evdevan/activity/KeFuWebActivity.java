package com.evdevan.activity;

/**
 * 客服中心网页（extra "title"、"url"）
 */
public class KeFuWebActivity extends MyWebActivity {
}
