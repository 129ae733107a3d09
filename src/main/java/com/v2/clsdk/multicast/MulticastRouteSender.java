package com.v2.clsdk.multicast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import com.v2.clsdk.utils.CrcUtils;

public class MulticastRouteSender {
	/**
	 * UTF-8 bytes of the last non-empty message; while this is null, sendRouteInfo refuses to
	 * send.
	 */
	private static byte[] encodedBytes;
	/**
	 * Lengths to transmit: six header values (CRC and byte count) followed by two values per
	 * message byte.
	 */
	private static char[] encodedChars;
	private static MulticastRouteSender instance;
	private static MulticastSocket socket;
	private static Thread sendThread;

	private static String ssid = "";
	private static String password = "";
	private static int mode = -1;
	/**
	 * Volatile so that a write by stop on the caller's thread is seen by the send loop on its own
	 * thread.
	 */
	private static volatile boolean stopped = false;

	private MulticastRouteSender() {
	}

	public static MulticastRouteSender getInstance() {
		if (instance == null) {
			return new MulticastRouteSender();
		}
		return instance;
	}
	
	/**
	 * 发送包长度
	 * @param len
	 */
	private void sendPacket(int len) {
		if (null == socket) {
			System.out.println(String.format("mMulticastSocket is null"));
			return ;
		}
		
		try {
			InetAddress group = InetAddress.getByName("224.0.0.251");

			// Only len carries information, so an encoded value such as 0x81 goes out as a
			// 129-byte datagram of 0x01 bytes.
			byte[] packetData = new byte[len];
			for (int i = 0; i < len; i ++) {
				packetData[i] = 0x01;
			}
							
			DatagramPacket packet = new DatagramPacket(packetData, packetData.length,
					group, 19080);
			
			try {
				socket.send(packet);
				System.out.println(String.format("mMulticastSocket send packet done"));
			} catch (IOException e) {
				System.out.println(String.format("mMulticastSocket send IOException, [%s]", e.toString()));
			}			
		} catch (Exception e) {
			System.out.println(String.format("mMulticastSocket send IOException, [%s]", e.toString()));
		}
	}
	
	/**
	 * Sends one round: each preamble length, then each encoded length, with a 50 ms pause after
	 * every packet. An interrupt during a pause restores the interrupt flag and ends the round
	 * early, so the loop in sendRouteInfo sees the flag and exits.
	 */
	private void sendSequence(int[] sequence) {
		// 发送packet
		for (int i = 0; i < sequence.length; i ++) {
			sendPacket(sequence[i]);

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				System.out.println(String.format("InterruptedException, [%s]", e.toString()));
				Thread.currentThread().interrupt();
				return;
			}
		}
		
		// 发送ssid+password
		for (int i = 0; i < encodedChars.length; i ++) {
			sendPacket(encodedChars[i]);

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				System.out.println(String.format("InterruptedException, [%s]", e.toString()));
				Thread.currentThread().interrupt();
				return;
			}			
		}
	}
	
	/**
	 * Must run before start, because sendRouteInfo gives up while encodedBytes is null.
	 */
	public void setRouteInfo(String ssid, String password, int mode) {
		MulticastRouteSender.ssid = ssid;
		MulticastRouteSender.password = password;
		MulticastRouteSender.mode = mode;
		
		System.out.println(String.format("setRouteInfo ssid = [%s], mode = [%s]", ssid, mode));
		
		encodeRouteInfo();
	}

	private void encodeRouteInfo() {
		String msg = null;
		// The message is password, then ssid, then mode, joined by newlines. ssid is dropped when
		// empty and mode when not positive, so password "pw", ssid "net" and mode 0 give
		// "pw\nnet".
		if (mode > 0) {
			msg = password + "\n" + ssid + "\n" + mode;
		} else {
			if (null != ssid && ssid.length() > 0) {
				msg = password + "\n" + ssid;
			} else {
				msg = password;
			}
		}
		
		try {
			// An empty message leaves encodedBytes and encodedChars as an earlier call set them.
			if (msg != null && msg.length() > 0)
				encodedBytes = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
			System.out.println(String.format("UnsupportedEncodingException [%s]", e.toString()));
        }

		if (encodedBytes != null && encodedBytes.length > 0) {
			char[] input = new char[encodedBytes.length];
			for (int i = 0; i < encodedBytes.length; i ++) {
				// Masking with 0xFF turns signed bytes into values 0 to 255 before the CRC is
				// computed.
				input[i] = (char) (encodedBytes[i] & 0xFF);
			}

			int crcResult = CrcUtils.compute(input);
			System.out.println(String.format("doCrc result = [%s]", crcResult));

			encodedChars = new char[input.length * 2 + 6];
			// The header splits the low 16 bits of the CRC into four nibbles tagged 0x2 to 0x5 in
			// the upper nibble. It then adds the byte count's low nibble tagged 0x6 and its higher
			// bits tagged 0x7. For example, CRC 0x1234 and 3 bytes give 0x24, 0x33, 0x42, 0x51,
			// 0x63, 0x70.
			encodedChars[0] = (char) (0x20 | (crcResult & 0x0F));
			encodedChars[1] = (char) (0x30 | ((crcResult & 0xF0) >> 4));
			encodedChars[2] = (char) (0x40 | ((crcResult & 0xF00) >> 8));
			encodedChars[3] = (char) (0x50 | ((crcResult & 0xF000) >> 12));
			encodedChars[4] = (char) (0x60 | (input.length & 0x0F));
			encodedChars[5] = (char) (0x70 | (input.length >> 4));

			// Each byte becomes two values, low nibble first, each tagged with (position + 8)
			// shifted left four bits. For example, byte 0x41 at index 0 gives 0x81 then 0x94, and
			// the next byte's values start from 0xA0.
			for (int i = 0; i < input.length * 2; i ++) {
				int c = 0;
				if ((i % 2) == 0) {
					c = (input[i / 2] & 0x0F);
				} else {
					c = input[i / 2] >> 4;
				}

				encodedChars[6 + i] = (char) (c | ((i + 8) << 4));
			}		
			
			System.out.println(String.format("encodedChars length = [%s]", encodedChars.length));
		}
	}

	private boolean sendRouteInfo() {
		boolean ret  = false;
		if (encodedBytes == null) {
			System.out.println(String.format("mSendMessage is null!"));
			return ret;
		}
		
		// The socket is created lazily, joined to the group and given a 5 s timeout; a failure
		// here is only logged.
		if (null == socket || socket.isClosed()) {
			try {
				// 初始化mulicast传输
				socket = new MulticastSocket();
				InetAddress group = InetAddress.getByName("224.0.0.251");
				socket.joinGroup(group);

				socket.setSoTimeout(5000);
			} catch (IOException e) {
				System.out.println(String.format("IOException is %s", e.toString()));
			}
		}
		
		if (null == socket) {
			System.out.println(String.format("mMulticastSocket is null"));
			return ret;
		}
		
		// Fixed lengths sent ahead of the encoded data in every round.
		final int backup[] = new int[]{0x15, 0x16, 0x19, 0x1B};
		
		stopped = false;
		// Rounds repeat until stop sets the flag or the thread is interrupted. The socket is then
		// closed and cleared so the next start opens a new one, and the method reports true.
		while (!stopped && !Thread.currentThread().isInterrupted()) {
			sendSequence(backup);
		}

		if (socket != null) {
			socket.close();
			socket = null;
		}
		
		ret = true;
		return ret;
	}
	
	/**
	 * Interrupts and joins any earlier send thread before creating a new one, so the old loop has
	 * finished with the static socket first.
	 */
	public void start() {
		//启动一个子线程执行发送routeinfo
		if (null != sendThread) {
			sendThread.interrupt();
			try {
				sendThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			sendThread = null;
		}

		sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean result = sendRouteInfo();
					System.out.println(String.format("sendResult, [%s]", result));
				}
	        });

	    sendThread.start();
	}	

	/**
	 * Sets the flag and interrupts the thread without waiting for it; the exiting thread closes
	 * the socket itself.
	 */
	public void stop() {
		stopped = true;

		//中断sendThread
		if (null != sendThread) {
			sendThread.interrupt();
			sendThread = null;
		}
	}
	
	public boolean isStopped() {
		return stopped;
	}
}
