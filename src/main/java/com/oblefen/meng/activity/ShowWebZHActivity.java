package com.oblefen.meng.activity;

/**
 * Placeholder so that home's screens compile; the web-pages developer (issue 6) writes the screen.
 */
public class ShowWebZHActivity extends BaseActivity {
}
