/*
 * Encodes and decodes fixed-size binary P2P status messages using ByteUtils. StatusRequest writes
 * its command id and two int fields as three 4-byte blocks, 12 bytes in all. StatusReply reads a
 * 4-byte code at offset 0 and a 4-byte value at offset 4.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.utils.ByteUtils;

public class P2pMessages {
    public static class StatusReply {
        /**
         * 4byte
         */
        private int code;
        private int value;

        public int getValue(){ return value; }

        /**
         * Input shorter than 8 bytes makes arraycopy throw an index exception, not a P2pException.
         */
        public void parse(byte[] bytes) throws P2pException {
            byte[] tmpBytes = new byte[5];
            System.arraycopy(bytes, 0, tmpBytes, 0, 4);
            code = (int)ByteUtils.bytesToLong(tmpBytes);

            System.arraycopy(bytes, 4, tmpBytes, 0, 4);
            value = (int)ByteUtils.bytesToLong(tmpBytes);
        }
    }

    public static class StatusRequest {
        private int commandId;
        private int field1;
        private int field2;

        public StatusRequest(){
            commandId = 1809;
        }

        /**
         * field1 and field2 are never assigned in this class, so they are written as 0.
         */
        public byte[] toBytes() throws P2pException {
            byte[] bytes = new byte[12];

            byte[] commandBytes = ByteUtils.intToBytes(commandId);
            byte[] field1Bytes = ByteUtils.intToBytes(field1);
            byte[] field2Bytes = ByteUtils.intToBytes(field2);

            System.arraycopy(commandBytes, 0, bytes, 0, 4);
            System.arraycopy(field1Bytes, 0, bytes, 4, 4);
            System.arraycopy(field2Bytes, 0, bytes, 8, 4);

            return bytes;
        }
    }
}
