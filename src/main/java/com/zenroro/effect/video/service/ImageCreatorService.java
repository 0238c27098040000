package com.zenroro.effect.video.service;

/**
 * Frame generation of the single-photo screen (PhotoLIfe). It is the frame service of the
 * multi-photo preview under the name PhotoLIfe starts and stops: the same "selected_theme" extra,
 * the same stop and editing flags, and the same finished flag (isCompleted), which
 * SinglePhotoCreateVideoService waits on.
 */
public class ImageCreatorService extends EffService {
}
