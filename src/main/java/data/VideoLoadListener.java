package data;

import model.VideoRepository;

/**
 * Receives the result of a VideoLoader scan on the main thread.
 */
public interface VideoLoadListener {
    void onVideoListReady(VideoRepository videoRepository);
}
