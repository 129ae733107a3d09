package com.arcsoft.p2p;

// Stand-in for the P2P transport SDK's file-session event type (native SDK, not served).

public class TransSessionEvent {
}
