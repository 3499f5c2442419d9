/*
 * Groups fixed UI strings by feature, each passed through markString, which returns its argument
 * unchanged.
 */
package com.fenvovan.util;

public class LocalizedStrings {
    static String markString(String s) {
        return s;
    }

    static class DownloadStrings {
        public static String accompanyDownload = markString("伴奏下载");

        /**
         * Fields of an interface are implicitly public, static and final, so these act as
         * constants.
         */
        interface DownloadMessages{
            String downloadSuccess = markString("下载成功");
            String downloadFailed = markString("下载失败");
            String downloadDurationFormat = markString("下载时长[%s]");
            String searchLabel = markString("伴奏搜索");
        }
    }

    static class WorkStrings {
        public static String userWorks = markString("用户作品");

        public interface PlayerStrings {
            String bufferDuration = markString("缓冲时长");
            String playFailed = markString("播放失败");
        }
    }
}
