package com.sf.sfshare.activity;

/**
 * 竞拍分享发布成功界面：与普通分享发布成功界面相同（同样的 extras：imgUrl、channelId、
 * forwardInfo、shareId），即 PublishShareSuessActivity。
 */
public class PublishBiddingShareSuccessActivity extends PublishShareSuessActivity {
}
