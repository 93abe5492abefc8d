package com.evrebex.maxhub.crcp.video.sender;

/**
* 数据源接口
*/
public interface IDataSource {
    /**
     * 创建数据控制器
     * @param codecType 编码类型
     * @return 数据控制器
     */
    IDataController createDataController(String codecType);


    /**
     * 返回支持的编码列表
     * @return 支持的编码列表
     */
    String getEncoderList();
}
