package com.evdevan.activity;

/**
 * 新手福利、领红包、广告页（extra "url"、"title"）
 */
public class BeginnerelfareWebActivity extends MyWebActivity {
}
