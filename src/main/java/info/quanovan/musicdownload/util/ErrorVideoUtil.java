/*
 * Treats a video URL as unusable when it is empty or appears in a fixed list, and logs each list
 * hit.
 */
package info.quanovan.musicdownload.util;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

public class ErrorVideoUtil {
  private static List<String> errorVideoUrls = new ArrayList<String>(){
    {
      add("https://data.video.iqiyi.com/v.mp4");
    }
  };

  public static boolean isErrorVideoUrl(String url){
    if(StringUtils.isEmpty(url)){
      return true;
    }
    // The list check is an exact string match, so a URL with an extra query string is not flagged.
    boolean error = errorVideoUrls.contains(url);
    if(error){
      Logger.log("error video url: " + url);
    }
    return error;
  }

  public static boolean isErrorUrl(String url){
    return isErrorVideoUrl(url);
  }
}
