package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.externalEquipment.OnSignatureListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the terminal's log recorder, its face camera and the customer screen that takes a
 * signature. What the customer puts in front of them is handed in with {@link Camera#show} and
 * {@link SignatureScreen#sign}.
 */
public final class StandInPeripherals {

    private StandInPeripherals() {
    }

    /** The log recorder: while open, it writes each line the service sends it to its log file. */
    public static class Recorder extends LogRecorder.Stub {
        private File file;
        private boolean open;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public synchronized int openRecorder() {
            try {
                if (file == null) {
                    file = File.createTempFile("upos-log", ".txt");
                    file.deleteOnExit();
                }
            } catch (IOException e) {
                return -1;
            }
            open = true;
            return 0;
        }

        @Override
        public synchronized int closeRecorder() {
            open = false;
            return 0;
        }

        /** 1 while recording, 0 when closed. */
        @Override
        public synchronized int getStatus() {
            return open ? 1 : 0;
        }

        @Override
        public synchronized String getLogFilePath() {
            return file == null ? "" : file.getPath();
        }

        synchronized void record(String line) {
            if (!open) {
                return;
            }
            try (Writer out = new FileWriter(file, true)) {
                out.write(line + "\n");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The face camera: once set up, a detection reports each face shown to it until stopped. */
    public static class Camera extends FaceCamera.Stub {
        public Bundle params;
        private final List<Bundle> faces = new ArrayList<>();
        private OnDetectedListener waiting;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        /** Puts a face in front of the camera. */
        public synchronized void show(Bundle face) {
            faces.add(face);
            deliver();
        }

        private void deliver() {
            while (waiting != null && !faces.isEmpty()) {
                try {
                    waiting.onDetected(faces.remove(0));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public synchronized int initCamera(Bundle params) {
            this.params = params;
            return 0;
        }

        @Override
        public synchronized int startFaceDetect(OnDetectedListener listener) {
            if (params == null) {
                return -1;
            }
            waiting = listener;
            deliver();
            return 0;
        }

        @Override
        public synchronized int stopFaceDetect() {
            waiting = null;
            return 0;
        }
    }

    /** The customer screen: a signature pad it shows gets what the customer signs. */
    public static class SignatureScreen extends ExternalEquipment.Stub {
        public Bundle params;
        private byte[] signature;
        private OnSignatureListener waiting;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        /** The customer signs (the image of the signature), on the pad shown or the next one. */
        public synchronized void sign(byte[] signature) {
            this.signature = signature;
            deliver();
        }

        private void deliver() {
            if (signature == null || waiting == null) {
                return;
            }
            OnSignatureListener listener = waiting;
            byte[] signed = signature;
            waiting = null;
            signature = null;
            try {
                listener.onResult(0, signed);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized int showExScreenSignature(Bundle params, OnSignatureListener listener) {
            this.params = params;
            waiting = listener;
            deliver();
            return 0;
        }
    }
}
