/*
 * Four field-less nested enums; ordinal() follows declaration order, so reordering constants
 * changes any stored ordinal value.
 */
package presence;

public final class Types {
    public enum ReadLogState {
        LOG_READSTART,
        LOG_UNREAD,
        LOG_READ;
    }
    public enum DownloadLogState {
        LOG_NOTDOWNLOADED,
        LOG_DOWNLOADED,
        LOG_LOCALDOWNLOADED;
    }

    public enum ChangeType {
        CHANGE_ADD,
        CHANGE_DEL,
        CHANGE_DELALL,
        CHANGE_STATE;
    }
    public enum PlayState {
        PLAY,
        PAUSE
    }
}
