package com.v2.clsdk.p2p;

class P2pException extends Exception {
}
