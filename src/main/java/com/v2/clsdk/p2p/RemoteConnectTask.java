/*
 * Reads one command from an incoming P2P connection on a background thread and reports it to the
 * own-account message listeners. start runs processCommand on a new thread, and processCommand
 * first receives a 4-byte command id with a timeout argument of 30000. For the relay status
 * command it then reads a 4-byte int payload, and for the camera time command an 8-byte long.
 * Every listener then gets a CameraMessageInfo with the source id, command and payload; the
 * payload stays null for the update status command, for unknown commands or when the payload read
 * fails. Nothing is reported if the command read returns null or too few bytes, or throws.
 */
package com.v2.clsdk.p2p;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.utils.ByteUtils;

class RemoteConnectTask {
    private static final String TAG = "ProcessRemoteConnectTask";

    private static final int P2P_COMMAND_PUSH_RELAY_STATUS = 1813;
    private static final int P2P_COMMAND_PUSH_CAMERA_TIME = 1819;
    private static final int P2P_COMMAND_QUERY_UPDATE_STATUS = 2021;

    private String srcId;
    private long connectionId;

    /**
     * Set by processCommand and read when it builds the listener message; each instance handles
     * one connection.
     */
    private int command;
    private Object payload;

    public RemoteConnectTask(String peerId, long connectionId) {
        this.srcId = peerId;
        this.connectionId = connectionId;
    }

    private void processCommand() {
        Log.d(TAG, String.format("doInBackground, srcId=[%s]", srcId));
        P2PWrapper wrapper = P2pManager.getInstance().getP2pWrapper();
        try {
            byte[] cmd = wrapper.RecvData(connectionId, 4, 30000);
            if (cmd != null) {
                // Fewer than 4 bytes cannot hold a command id.
                if (cmd.length < 4) {
                    Log.w(TAG, "received invalid length data: " + cmd.length);
                    return;
                }

                command = (int) ByteUtils.bytesToLong(cmd);
                if (command == P2P_COMMAND_PUSH_RELAY_STATUS) {
                    Log.d(TAG, "push stub status command");
                    byte[] valueBuf = new byte[4];
                    // A false return leaves payload null, and the command is still reported below.
                    if (wrapper.RecvDataWithBuf(connectionId,  valueBuf, 4, 30000)) {
                        ByteFields.IntField intField = new ByteFields.IntField();
                        intField.parseBytes(valueBuf);

                        payload = intField.getValue();

                        Log.d(TAG, "Stub status: " + payload);
                    }
                }else if(command == P2P_COMMAND_PUSH_CAMERA_TIME){
                    Log.d(TAG, "push camera time command");
                    byte[] valueBuf = new byte[8];
                    if (wrapper.RecvDataWithBuf(connectionId,  valueBuf, 8, 30000)) {
                        ByteFields.LongField longField = new ByteFields.LongField();
                        longField.parseBytes(valueBuf);

                        payload = longField.getValue();

                        Log.d(TAG, "camera time: " + payload);
                    }
                }else if(command == P2P_COMMAND_QUERY_UPDATE_STATUS){
                    Log.d(TAG, "camera update status command");
                }else {
                    Log.w(TAG, "unknown command: " + command);
                }
            } else {
                Log.w(TAG, "can not recv data");
                return;
            }
        } catch (Exception e) {
            Log.info(TAG, e, "process remove connect error");
            return;
        }


        // Each listener call has its own try, so one listener that throws does not stop the rest.
        if(P2pManager.getInstance().getMessageListener() != null) {

            OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
            P2pManager.getInstance().getMessageListener().toArray(listeners);

            for (OnCameraMessageListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraMessage, new CameraMessageInfo(srcId, command, payload));
                    } catch(Exception e){
                        Log.info(TAG, e, "invoke listener occur unexpected error");
                    }
                }
            }
        }
    }

    /**
     * Returns at once; reading and the listener callbacks run on the new thread, not on the
     * caller's.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteConnectTask.this.processCommand();
            }
        }, "ProcessRemoteConnectThread").start();
    }
}
