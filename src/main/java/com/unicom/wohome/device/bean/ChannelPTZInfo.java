package com.unicom.wohome.device.bean;

/**
 * One PTZ order for a camera channel: what to do, which way, and for how long.
 */
public class ChannelPTZInfo {
    public enum Operation {
        Move, Stop
    }

    public enum Direction {
        Up, Down, Left, Right, ZoomIn, ZoomOut
    }

    public enum Duration {
        Short, Long
    }

    private Operation operation;
    private Direction direction;
    private Duration duration = Duration.Short;

    public ChannelPTZInfo(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public Operation getOperation() {
        return operation;
    }

    public Direction getDirection() {
        return direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
