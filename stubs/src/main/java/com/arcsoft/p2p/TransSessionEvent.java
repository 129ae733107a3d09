// Stand-in for the P2P transport SDK's file-session event type (native SDK, not served).
package com.arcsoft.p2p;

public class TransSessionEvent {
}
