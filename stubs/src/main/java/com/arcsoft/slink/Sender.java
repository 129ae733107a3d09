// Stand-in for the smart-link pairing sender (native, not served): it keeps what it would send and
// loopRun only waits until loopExit; nothing reaches a camera.
package com.arcsoft.slink;

public class Sender {
    private byte[] content;
    private byte[] routeInfo;
    private boolean running;

    public void open() {
    }

    public void close() {
    }

    public void setTransportMode(int mode, int freq) {
    }

    public boolean setContent(byte[] content) {
        this.content = content;
        return content != null;
    }

    public boolean setParams(byte[] id, int role, int pin) {
        return id != null;
    }

    public boolean setRouteInfo(byte[] routeInfo, byte[] representId, int representRole) {
        this.routeInfo = routeInfo;
        return routeInfo != null;
    }

    public synchronized void loopRun() {
        running = true;
        while (running) {
            try {
                wait();
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    public synchronized void loopExit() {
        running = false;
        notifyAll();
    }
}
