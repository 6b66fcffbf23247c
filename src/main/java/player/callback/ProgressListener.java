package player.callback;

/**
 * 进度监听接口
 */
public interface ProgressListener extends BaseListener {
    /**
     * 进度更新回调
     */
    void onProgress(int place, boolean updateProgress);
}
