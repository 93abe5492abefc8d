package com.evrebex.maxhub.mobile.business.connect;

import android.content.Context;

import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.mobile.common.task.TaskListener;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;

import java.util.List;

/**
 * Description: 连接接收端契约接口
 */

public class ConnectContract {

    /**
     * 连接界面 View 的接口
     */
    public interface ConnectView {

        /**
         * 显示接收端列表
         * @param records 接收端记录
         */
        void showReceivers(List<ReceiverRecord> records);

        /**
         * 显示错误讯息
         * @param error 错误讯息
         */
        void showError(String error);

        /**
         * Wifi 不被支持
         */
        void onWifiNotSupported();

        /**
         * 连接接收端成功
         */
        void onConnected();

        /**
         * 同步安全模式超时
         */
        void onSafeModeTimeout();

        /**
         * 显示 Wi-Fi 网络状态
         * @param content Wi-Fi 网络状态
         */
        void showWifiStatus(String content);

        /**
         * 显示连接接收端状态
         * @param state 显示状态
         */
        void showConnectState(ConnectState state, String msg);

    }

    /**
     * 连接界面 Presenter 的接口
     */
    public interface ConnectPresenter extends TaskListener{

        /**
         * 注册 Wi-Fi 名称接收事件
         * @param registerScan 是否获取 wifi 列表
         */
        void registerWifiReceiver(boolean registerScan);

        /**
         * 开启扫描
         */
        void refresh();

        /**
         * 获取当前 Wi-Fi 名称
         * @param context Ctx
         * @return Wi-Fi 名称
         */
        String getWifiName(Context context);

        /**
         * 连接数据项对应的接收端
         * @param connectionInfo 接收端信息
         */
        void connect(ConnectionInfo connectionInfo,boolean forceConnectAp);

        /**
         * 连接二维码对应的接收端
         * @param codeContent 二维码内容
         */
        void connect(String codeContent,boolean forceConnectAp);

        /**
         * 取消连接接收端
         */
        void cancelConnect();

        /**
         * 检测Wi-Fi是否可用
         * @return false表示Wi-Fi不可用
         */
        boolean checkWifiEnabled();
    }
}
