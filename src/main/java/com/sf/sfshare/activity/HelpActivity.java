package com.sf.sfshare.activity;

/**
 * 帮助
 * 
 */
public class HelpActivity extends BaseActivity {
}
