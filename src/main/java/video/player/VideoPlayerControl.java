/*
 * Playback-control contract a player exposes to its controller, covering transport, position,
 * buffering, volume muting, speed, release and readiness queries; implementations supply all
 * behaviour.
 */
package video.player;

/**
 * 功能描述：播放控制接口
 */

public interface VideoPlayerControl {
    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 停止播放
     */
    void stopPlayback();


    /**
     * 返回播放视频的缓冲百分比
     */
    int getBufferedPercentage();

    /**
     * 返回视频的总时长
     */
    long getDuration();

    /**
     * 返回当前播放位置
     */
    long getCurrentPosition();

    /**
     * 跳转到指定位置播放
     */
    void seekTo(long pos);

    /**
     * 检查播放器是否处于播放状态
     */
    boolean isPlaying();

    /**
     * 设置是否静音
     */
    void setMute(boolean isMute);

    /**
     * 获取播放速度
     */
    float getSpeed();


    void release();

    boolean isPrepared();
}
