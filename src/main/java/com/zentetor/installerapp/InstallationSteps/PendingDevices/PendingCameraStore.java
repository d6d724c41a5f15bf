/*
 * Keeps a per-account list of cameras waiting to be onboarded as one AppPreferences string, under
 * a key that ends with the last connected email. Every reader loads that string, splits it on "=",
 * and parses each non-empty piece as a JSON object with fields such as ModelCameraSerial,
 * ModelCameraName and ModelCameraUUID. Every writer rebuilds the whole string and stores it again.
 * savePendingCamera refuses serials that OnboardedDevicesStore already holds, and replaces an
 * entry with the same UUID by removing it and saving again.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import com.zentetor.installerapp.InstallationSteps.OnBoarding.CameraRecord;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Pending cameras are kept as a single preference string of JSON objects joined by "=". An "="
 * inside a value is written as a JSON unicode escape, so only the joins split the string.
 */
public class PendingCameraStore {
    /**
     * Changing the stored last connected email changes which list every method in this class reads
     * and writes.
     */
    public static String getPendingCamerasKey() {
        return "pendingCamerasList" + AppPreferences.getInstance()
                .getString("lastConnectedEmail", "", false);
    }
    public static JsonArray getPendingCamerasList() {

        String pendingCameraList = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);

        String[] pendingCameras = pendingCameraList.split("=");
        JsonArray cameras = new JsonArray();
        // Splitting an empty string gives one empty piece, so checking the first piece turns a
        // missing list into an empty array; for example, two joined objects give an array of two.
        if (pendingCameras.length > 0 && !pendingCameras[0].isEmpty()) {
            for (String camera : pendingCameras) {
                cameras.add(new JsonParser().parse(camera).getAsJsonObject());
            }
        }

        return cameras;
    }

    /**
     * Returns false only when the serial is already onboarded; otherwise it returns true, whether
     * the camera was appended or replaced.
     */
    public static boolean savePendingCamera(CameraRecord cameraRecord) {
        if (!OnboardedDevicesStore.isOnboarded(cameraRecord.getSerialNumber())) {
            if (!hasCameraWithUuid(cameraRecord)) {
                String pendingCameras = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);
                // The separator is added only between entries, so the stored string never starts
                // with "=".
                if (!pendingCameras.isEmpty()) {
                    pendingCameras += "=" + cameraRecord.toJson().toString().replace("=", "\\u003d");
                } else {
                    pendingCameras = cameraRecord.toJson().toString().replace("=", "\\u003d");
                }
                AppPreferences.getInstance().putString(getPendingCamerasKey(), pendingCameras, false);
            } else if (removePendingCameraByUuid(cameraRecord)) {
                savePendingCamera(cameraRecord);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Serial matching ignores case, so "ab12" finds an entry saved as "AB12"; empty pieces are
     * skipped.
     */
    public static boolean hasPendingCamera(String serial) {
        String cameras = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);
        String[] cameraArray = cameras.split("=");
        for (int i = 0 ; i < cameraArray.length ; i++) {
            if (!cameraArray[i].isEmpty()) {
                JsonObject camera = new Gson().fromJson(cameraArray[i], JsonObject.class);
                if (serial.equalsIgnoreCase(camera.get("ModelCameraSerial").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the name of the first entry whose serial matches, ignoring case, or an empty string
     * when no entry matches.
     */
    public static String getCameraNameBySerial(String serial) {
        String cameras = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);
        String[] cameraArray = cameras.split("=");
        for (int i = 0 ; i < cameraArray.length ; i++) {
            if (!cameraArray[i].isEmpty()) {
                JsonObject camera = new Gson().fromJson(cameraArray[i], JsonObject.class);
                if (serial.equalsIgnoreCase(camera.get("ModelCameraSerial").getAsString())) {
                    return camera.get("ModelCameraName").getAsString();
                }
            }
        }
        return "";
    }

    /**
     * UUID matching ignores case; savePendingCamera uses this to choose between appending and
     * replacing.
     */
    public static boolean hasCameraWithUuid(CameraRecord cameraRecord) {
        String cameras = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);
        String[] cameraArray = cameras.split("=");
        for (int i = 0 ; i < cameraArray.length ; i++) {
            if (!cameraArray[i].isEmpty()) {
                JsonObject camera = new Gson().fromJson(cameraArray[i], JsonObject.class);
                if (cameraRecord.getUuid().equalsIgnoreCase(camera.get("ModelCameraUUID").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the list from every entry with a different UUID and writes it back even when
     * nothing matched. All entries with the matching UUID are dropped, not only the first. Kept
     * pieces are rejoined as read, so their escaped "=" stay escaped.
     */
    public static boolean removePendingCameraByUuid(CameraRecord cameraRecord) {

        String cameras = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);
        String[] cameraArray = cameras.split("=");
        boolean removed = false;
        String newCameras = "";
        for (String camera: cameraArray) {
            if (!camera.isEmpty()) {
                JsonObject cameraObject = new Gson().fromJson(camera, JsonObject.class);
                String uuid = cameraObject.get("ModelCameraUUID").getAsString();
                if (cameraRecord.getUuid().equalsIgnoreCase(uuid)) {
                    removed = true;
                } else {
                    if (newCameras.isEmpty()) {
                        newCameras = camera;
                    } else {
                        newCameras += "=" + camera;
                    }
                }
            }
        }
        AppPreferences.getInstance().putString(getPendingCamerasKey(), newCameras, false);

        return removed;
    }

    /**
     * Same rebuild as removePendingCameraByUuid, but matched on ModelCameraSerial; for example,
     * removing serial X from entries X and Y stores only Y and returns true.
     */
    public static boolean removePendingCameraBySerial(String serial) {

        String cameras = AppPreferences.getInstance().getString(getPendingCamerasKey(), "", false);
        String[] cameraArray = cameras.split("=");
        boolean removed = false;
        String newCameras = "";
        for (String camera: cameraArray) {
            if (!camera.isEmpty()) {
                JsonObject cameraObject = new Gson().fromJson(camera, JsonObject.class);
                String recordSerial = cameraObject.get("ModelCameraSerial").getAsString();
                if (serial.equalsIgnoreCase(recordSerial)) {
                    removed = true;
                } else {
                    if (newCameras.isEmpty()) {
                        newCameras = camera;
                    } else {
                        newCameras += "=" + camera;
                    }
                }
            }
        }
        AppPreferences.getInstance().putString(getPendingCamerasKey(), newCameras, false);

        return removed;
    }
}
