/*
 * Static entry points for pan/tilt control of a camera. Each call builds a new command object for
 * the given CameraInfo and runs its execute on the caller's thread. Each returns that int code,
 * except getPosition, which returns a GetPtzPositionResult. The command objects keep only their
 * constructor arguments, so no state carries over between calls.
 */
package com.v2.clsdk.ptz;

import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.PtzPositionInfo;

public class PtzController {

    public static int resetPtz(CameraInfo cameraInfo) {
        return new PtzResetCommand(cameraInfo).execute();
    }

    public static int movePtz(CameraInfo cameraInfo, int direction) {
        return new PtzMoveCommand(cameraInfo, direction).execute();
    }

    public static int gotoPosition(CameraInfo cameraInfo, PtzPositionInfo position) {
        return new PtzGotoCommand(cameraInfo, position).execute();
    }

    public static int setSpeed(CameraInfo cameraInfo, int speed) {
        return new PtzSpeedCommand(cameraInfo, speed).execute();
    }

    public static GetPtzPositionResult getPosition(CameraInfo cameraInfo) {
        return new PtzPositionQuery(cameraInfo).execute();
    }

    public static int stopPtz(CameraInfo cameraInfo) {
        return new PtzStopCommand(cameraInfo).execute();
    }

}
