/*
 * Sends UTF-8 text datagrams to one fixed multicast group and reads replies on the same port,
 * using a single socket shared by sending and receiving. socket() builds that socket on first use,
 * binds it to the interface named in a system property when there is one, and builds it again
 * after it is closed. registerReceiveListener starts one background thread that hands each packet
 * to the listener. That thread stops when the listener asks it to, after one packet in one-shot
 * mode, or when release closes the socket. release also drops the Wi-Fi multicast lock and
 * discards callbacks still queued for the main thread.
 */
package com.dalvafen.device.receiver.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

/**
 * 局域网组播收发：向组播地址发送协议（设备在同一端口监听），并在该端口接收设备的回复
 */
public class MulticastHelper {

    private static final String TAG = "MulticastHelper";
    /** 设备监听的组播地址 */
    public static final String MULTICAST_GROUP = "239.255.255.251";
    /** 接收回复的端口，与发送端口一致 */
    public static final int MULTICAST_PORT = 12306;
    /** 设置：收发组播所用网络接口的名称（不设时由系统选择） */
    public static final String INTERFACE_PROPERTY = "lan.interface";

    public interface OnMultiCastCallbackListener {
        /**
         * @param result 收到的内容（JSON）
         * @return true 时停止接收
         */
        boolean onMultiCastCallback(String result);
    }

    /**
     * Callbacks posted here are removed by release, so a reply queued before release never reaches
     * the listener after it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null when the Wi-Fi service is unavailable, and every use checks for that; while it is held,
     * Android lets multicast packets through to the app.
     */
    private WifiManager.MulticastLock mLock;
    private MulticastSocket mSocket;
    private Thread mReceiveThread;
    /**
     * Volatile because the receive thread, the main thread and callers of release all read or
     * clear it.
     */
    private volatile boolean mReceiving;

    public MulticastHelper(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            mLock = manager.createMulticastLock(TAG);
            // Not reference counted, so the one release() call frees the lock however many times
            // it was acquired.
            mLock.setReferenceCounted(false);
        }
    }

    /**
     * Synchronized with release, so a socket is never created and closed at the same moment; while
     * the socket is open, the cached one is returned.
     */
    private synchronized MulticastSocket socket() throws IOException {
        if (mSocket == null || mSocket.isClosed()) {
            MulticastSocket socket = new MulticastSocket(MULTICAST_PORT);
            // Passing true asks Java to disable loopback, so this device's own requests are not
            // read back as replies.
            socket.setLoopbackMode(true);
            String name = System.getProperty(INTERFACE_PROPERTY);
            // An unset or unknown name leaves lan null, and joinGroup then lets the system choose
            // the interface.
            NetworkInterface lan = name == null ? null : NetworkInterface.getByName(name);
            if (lan != null) {
                socket.setNetworkInterface(lan);
            }
            socket.joinGroup(new InetSocketAddress(InetAddress.getByName(MULTICAST_GROUP), 0), lan);
            mSocket = socket;
        }
        return mSocket;
    }

    public boolean isReceiverRegistered() {
        return mReceiving;
    }

    /**
     * 开始接收
     *
     * @param listener   回调
     * @param mainThread 是否在主线程回调，否则在接收线程回调
     * @param repeat     是否持续接收；否则收到一条后停止
     */
    public void registerReceiveListener(final OnMultiCastCallbackListener listener, final boolean mainThread, final boolean repeat) {
        // A second registration while one is running is ignored, and the first listener stays in
        // place.
        if (mReceiving) {
            return;
        }
        final MulticastSocket socket;
        try {
            socket = socket();
        } catch (IOException e) {
            Log.w(TAG, "registerReceiveListener: " + e);
            // When the socket cannot be opened, no lock is taken and mReceiving stays false.
            return;
        }
        if (mLock != null) {
            mLock.acquire();
        }
        mReceiving = true;
        mReceiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One 8 KiB buffer is reused for every packet, so datagrams longer than 8192 bytes
                // are cut short; the text is copied out before the next receive.
                byte[] buffer = new byte[8 * 1024];
                while (mReceiving) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        // When release closes the socket, receive throws, and the thread ends
                        // here.
                        break;
                    }
                    final String content = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
                    boolean stop;
                    if (mainThread) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This runs later on the main thread; the !repeat term lets a
                                // one-shot reply through even though the loop has already cleared
                                // mReceiving, while in repeat mode a reply that arrives after a
                                // stop is dropped.
                                if ((mReceiving || !repeat) && listener.onMultiCastCallback(content)) {
                                    mReceiving = false;
                                }
                            }
                        });
                        // In main-thread mode the listener's answer comes too late to end this
                        // loop, so only one-shot mode breaks here; repeat mode ends when the
                        // posted callback clears mReceiving, which is checked at the top of the
                        // next pass.
                        stop = !repeat;
                    } else {
                        stop = listener.onMultiCastCallback(content) || !repeat;
                    }
                    if (stop) {
                        break;
                    }
                }
                // Cleared on every exit, so isReceiverRegistered reports false and a new
                // registration can start.
                mReceiving = false;
            }
        }, TAG);
        mReceiveThread.start();
    }

    /**
     * 发送协议，在调用线程上阻塞发送
     */
    public boolean postData(String data, int port) {
        try {
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(MULTICAST_GROUP), port);
            // Sends through the shared socket, creating and joining it if needed, so replies
            // arrive on the port the receiver reads.
            socket().send(packet);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "postData: " + e);
            return false;
        }
    }

    public void release() {
        // Cleared before the socket closes, so the receive loop and any queued main-thread
        // callback already see the stop.
        mReceiving = false;
        synchronized (this) {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        }
        if (mLock != null && mLock.isHeld()) {
            mLock.release();
        }
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
