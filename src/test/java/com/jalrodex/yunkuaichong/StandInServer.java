package com.jalrodex.yunkuaichong;

import com.jalrodex.yunkuaichong.model.BaseModel;
import com.jalrodex.yunkuaichong.utils.encrypt.aes.AESKeys;

import java.io.IOException;

import standin.ChargeServer;

/**
 * Starts the charging-service stand-in (stubs/standin) once per JVM and points
 * BaseModel.BASE_URL at it. Each model fixes its URL when its class loads, so this runs before
 * any model class is touched, and the one server serves every run and test after it.
 */
public final class StandInServer {
    private static ChargeServer server;

    private StandInServer() {
    }

    public static synchronized String start() throws IOException {
        // Only the first call starts the server. Later calls just return its URL, so every test
        // shares one server.
        if (server == null) {
            // The server uses the key and IV from the app's own AESKeys.
            server = new ChargeServer(AESKeys.getKey(), AESKeys.getIv());
            server.start();
            BaseModel.BASE_URL = server.getBaseUrl();
        }
        return server.getBaseUrl();
    }
}
