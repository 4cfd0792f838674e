/*
 * Receives UDP datagrams on a background thread, through one socket bound to PORT or to the port
 * in the system property welvirix.udp. Each datagram is wrapped as a UdpMsg and posted to the main
 * thread for the current listener. startReceive and stopReceive are synchronized on the singleton,
 * and a start while a socket is open does nothing. stopReceive closes the socket, which makes the
 * blocked receive throw and ends the thread.
 */
package com.welvirix.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Listens for the camera's UDP status messages on PORT (the system property welvirix.udp names
 * another) and hands each to the listener on the main thread.
 */
public class UDPMsgReceiver {
	public static final int PORT = 7879;

	public interface OnReceiveUDPMsgListener {
		void onReceiveUDPMsg(UdpMsg msg);
	}

	private static UDPMsgReceiver sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private DatagramSocket mSocket;
	private Thread mThread;
	private OnReceiveUDPMsgListener mListener;

	public static synchronized UDPMsgReceiver getInstance() {
		if (sInstance == null)
			sInstance = new UDPMsgReceiver();
		return sInstance;
	}

	public void setOnReceiveUDPMsgListener(OnReceiveUDPMsgListener listener) {
		mListener = listener;
	}

	public synchronized void startReceive() {
		if (mSocket != null)
			return;
		try {
			// If binding fails, for example when the port is taken, mSocket stays null, so a later
			// start can try again.
			final DatagramSocket socket = new DatagramSocket(Integer.getInteger("welvirix.udp", PORT));
			mSocket = socket;
			mThread = new Thread() {
				@Override
				public void run() {
					byte[] buf = new byte[1024];
					while (true) {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						try {
							socket.receive(packet);
						} catch (IOException e) { // closed by stopReceive
							return;
						}
						// Text is decoded with the platform charset; a datagram longer than the
						// 1024-byte buffer is cut to it.
						final UdpMsg msg = new UdpMsg(new String(packet.getData(), 0, packet.getLength()));
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Comparing with this socket drops messages queued before
								// stopReceive, or from an earlier socket after a restart.
								if (mListener != null && mSocket == socket)
									mListener.onReceiveUDPMsg(msg);
							}
						});
					}
				}
			};
			mThread.start();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public synchronized void stopReceive() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
			try {
				mThread.join(1000); // the port is free once the thread has left receive
			} catch (InterruptedException e) {
			}
		}
	}
}
