// Part of the backend stand-in: the pictures its answers name. img/* and static/* (ads, cards,
// avatars, bikes) are plain placeholders, one solid colour each, told apart by their name; oss/*
// are the files the OSS stand-in stored (oss/<bucket>/<object>), read from the folder that the
// setting meng.oss.dir names, as the OSS host would serve them.
package com.oblefen.meng.server;

import com.oblefen.meng.constant.ErrorConstant;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

class Pictures {

    static void register(BackendServer server) {
        BackendServer.Route placeholder = call -> {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((call.path.hashCode() & 0xff) / 256f, 0.45f, 0.85f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, e.getMessage());
            }
            return png.toByteArray();
        };
        server.route("img/*", placeholder);
        server.route("static/*", placeholder);
        server.route("oss/*", call -> {
            File file = new File(System.getProperty("meng.oss.dir", ""), call.path.substring("oss/".length()));
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new BackendServer.ApiError(404, "404", e.getMessage());
            }
        });
    }
}
