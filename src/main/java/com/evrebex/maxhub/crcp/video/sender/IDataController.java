package com.evrebex.maxhub.crcp.video.sender;

/**
* 数据控制器
*/
public interface IDataController {
    /**
    * 设置DataSender
    * @param dataSender 数据发送器
    */
    void setSender(DataSender dataSender);

    /**
    * 开始
    */
    void start();

    /**
    * 停止
    */
    void teardown();

    /**
    * 请求关键帧
    */
    void requestKeyFrame();

    /**
    * 设置码率
    * @param bitrate 需要设置的码率
    */
    void setBitrate(int bitrate);

    /**
    * 设置帧率
    * @param framerate 新的帧率
    */
    void setFramerate(int framerate);

    /**
    * 设置输出尺寸
    * @param width 宽
    * @param height 高
    */
    void setMaxOutputSize(int width, int height);

    /**
    * 开始修改配置（调整码率等）
    */
    void beginConfguration();

    /**
    * 提交修改配置
    */
    void commitConfiguration();
}
