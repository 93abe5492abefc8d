/*
 * Probes the device's H.264/AVC encoders once and caches, in static fields, the first usable
 * encoder's maximum width, the maximum height at that width, and the width and height alignments.
 * getAlignedSize then scales the current screen size into a size within those limits that keeps
 * roughly the screen's aspect ratio and is a multiple of the alignments. init skips encoders named
 * "google" on its first pass, then falls back to the first listed encoder. Until probing succeeds,
 * the limits stay -1 and getAlignedSize uses 16-pixel alignment with the requested size.
 */
package com.evrebex.maxhub.screensharesdk.common.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;

import java.util.ArrayList;

public class CodecLimit {

  private static final String TAG = "CodecLimit";

  /**
   * -1 marks limits not yet probed; getAlignedSize tests for negatives to choose its fallback.
   */
  private static int maxWidth = -1;
  private static int maxHeight = -1;
  private static int widthAlignment;
  private static int heightAlignment;

  public static Size getAlignedSize(int w, int h) {// w, h 调整为偶数
    if ((w % 2) != 0) {
      w -= 1;
    }
    if ((h % 2) != 0) {
      h -= 1;
    }

    // The screen size is what gets scaled and returned; w and h only bound it.
    int screeWidth = SystemUtil.getRecentScreenWidth();
    int screeHeight = SystemUtil.getRecentScreenHeight();
    double screenWHRate = screeWidth * 1.0 / screeHeight;

    int expectW = w;
    int expectH = h;

    // 宽高超过codec极限，使用极限值作为期望值
    if (w >= maxWidth) {
      expectW = maxWidth;
    }
    if (h >= maxHeight) {
      expectH = maxHeight;
    }

    // 未获取到codec极限，使用默认对齐和传入的宽高
    if (maxWidth < 0 || maxHeight < 0) {
      // The alignments are static, so this default of 16 stays in effect until a probe overwrites
      // it.
      widthAlignment = heightAlignment = 16;
      expectW = w;
      expectH = h;
    }

    // 传入的宽高无效，使用codec极限
    if (w <= 0 || h <= 0) {
      // A w or h of zero or below means "as large as the encoder allows".
      expectW = maxWidth;
      expectH = maxHeight;
    }

    // 分辨率小于极限，不需要极限运算
    if (screeHeight <= expectH && screeWidth <= expectW) {
      // The screen fits, so each side is only rounded down to its alignment; for example, 1080
      // with alignment 16 gives 1072.
      int resultWidth = screeWidth - (screeWidth % widthAlignment);
      int resultHeight = screeHeight - (screeHeight % heightAlignment);

      return new Size(resultWidth, resultHeight);
    }

    // 宽大于期望宽,而高小于期望高，以期望宽为准计算接近屏幕比例的高
    if (screeWidth > expectW && screeHeight <= expectH) {
      // Example: screen 2400x1080, limits 1920x1088, alignment 16. The ratio is 2.222, so ideaH =
      // 864, which is already aligned, and the result is 1920x864.
      int ideaH = (int) ((double) expectW / screenWHRate);
      // 对齐
      screeHeight = ideaH - (ideaH % heightAlignment);
      screeWidth = expectW;
    }

    // 高大于期望高,宽小于期望宽，以期望高为准计算接近屏幕比例的宽
    if (screeHeight > expectH && screeWidth <= expectW) {
      // Example: screen 1080x2400, limits 1920x1088, alignment 16. The ratio is 0.45, so ideaW =
      // 489, which aligns down to 480.
      int ideaW = (int) ((double) expectH * screenWHRate);
      // 对齐
      screeWidth = ideaW - (ideaW % widthAlignment);
      screeHeight = expectH;
    }

    // 宽高都大于极限-- 以宽计算高，高大于极限，则以高计算宽
    if (screeHeight > expectH && screeWidth > expectW) {
      int ideaH = (int) ((double) expectW / screenWHRate);
      // 对齐
      screeHeight = ideaH - (ideaH % heightAlignment);
      // 高大于极限值
      if (screeHeight > expectH) {
        // A second pass scales from the height limit instead and writes the width into expectW,
        // which the final result reads.
        int ideaW = (int) ((double) expectH * screenWHRate);
        // 对齐
        expectW = ideaW - (ideaW % widthAlignment);
        screeHeight = expectH;
      }
    } else {
      // The one-side branches above have already brought screeWidth within the limit, so it is
      // copied into expectW, from which the final width is taken.
      expectW = screeWidth;
    }

    int resultWidth = expectW - (expectW % widthAlignment);
    int resultHeight = screeHeight - (screeHeight % heightAlignment);

    return new Size(resultWidth, resultHeight);
  }

  /**
   * Throws when no candidate is listed, or when both the filtered pass and the first listed
   * encoder fail to probe.
   */
  public static void init() {
    // 过滤出h264和avc编码器
    ArrayList<MediaCodecInfo> codecList = findAvcEncoders();
    // 如若没有兼容的编码器则报错
    if (codecList.size() <= 0) {
      throw new RuntimeException("no supported MediaCodecInfo");
    }
    {// 跳过google的编码器，取第一个可用的编码器
      boolean ifCodecSupported = false;
      for (MediaCodecInfo codecInfo : codecList) {
        Log.d(TAG, "codecInfo.getName() " + codecInfo.getName() + " MIME_TYPE=" + MediaFormat.MIMETYPE_VIDEO_AVC);
        if (codecInfo.getName().contains("google")) {
          Logger.log(TAG, codecInfo.getName() + " break");
          continue;
        }
        // probeCodec writes the static limits only on success, so breaking here keeps the values
        // of the first encoder that probes successfully.
        ifCodecSupported = probeCodec(codecInfo);
        if (ifCodecSupported) {
          break;
        }
      }

      if (ifCodecSupported) {
        Logger.log(TAG, "first init suc");
      } else {
        Logger.logMessage(TAG, "first init fail");
        // 选第一个，
        ifCodecSupported = probeCodec(codecList.get(0));
        if (!ifCodecSupported) {
          throw new RuntimeException("final init resolution fail");
        }
        Log.d(TAG, "final init resolution suc");
      }
    }
  }

  private static ArrayList<MediaCodecInfo> findAvcEncoders() {
    // Candidates are selected by name only: an encoder whose lowercase name contains "encoder"
    // together with "avc" or "h264".
    MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
    int numInfo = mediaCodecList.getCodecCount();

    ArrayList<MediaCodecInfo> codecList = new ArrayList<>();
    for (int i = 0; i < numInfo; i++) {
      MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
      if (codecInfo.isEncoder()) {

        if (isAvcEncoder(codecInfo.getName()) || isH264Encoder(codecInfo.getName())) {
          codecList.add(codecInfo);
        }
      }
    }

    return codecList;
  }

  private static boolean probeCodec(MediaCodecInfo codecInfo) {

    MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(MediaFormat
        .MIMETYPE_VIDEO_AVC);
    MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();

    if (videoCaps != null) {
      Range<Integer> supportWidth = videoCaps.getSupportedWidths();
      widthAlignment = videoCaps.getWidthAlignment();
      heightAlignment = videoCaps.getHeightAlignment();

      // maxHeight is the largest height supported at the maximum width, not the codec's overall
      // height maximum.
      maxWidth = supportWidth.getUpper();
      Range<Integer> supoorted_height = videoCaps.getSupportedHeightsFor(maxWidth);
      maxHeight = supoorted_height.getUpper();

      Logger.log(TAG, "supported widths: " + supportWidth);
      Logger.log(TAG, "maxWidth " + maxWidth + " supoorted height = " + supoorted_height);
      Logger.log(TAG, "supported maxWidth " + maxWidth);
      Logger.log(TAG, "supported maxHeight " + maxHeight);
      Logger.log(TAG, "widthAlignment " + widthAlignment);
      Logger.log(TAG, "heightAlignment " + heightAlignment);
      Logger.log(TAG, "initResolution : " + codecInfo.getName() + " suc");

      return true;
    }
    return false;
  }

  /**
   * 判断是否是指定名称的AVC编码器
   *
   * @param name 目标编码器名称
   * @return true为是相应的编码器
   */
  private static boolean isAvcEncoder(final String name) {
    // Case-insensitive; both substrings must appear in the name.
    final String lowerName = name.toLowerCase();
    return name.toLowerCase().contains("avc") && lowerName.contains("encoder");
  }

  /**
   * Same matching rule as isAvcEncoder, with "h264" in place of "avc".
   */
  public static boolean isH264Encoder(final String name) {
    final String lowerName = name.toLowerCase();
    return name.toLowerCase().contains("h264") && lowerName.contains("encoder");
  }

}
