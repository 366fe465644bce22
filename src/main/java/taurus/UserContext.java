/*
 * Pair of storage paths, one for persistent user data and one for temporary data, held in public
 * mutable fields with getters. The no-argument constructor leaves both null, which toString prints
 * as the text null.
 */
package taurus;

public final class UserContext {
    public String dataPath;
    public String tempDataPath;

    public UserContext(String dataPath, String tempDataPath) {
        this.dataPath = dataPath;
        this.tempDataPath = tempDataPath;
    }

    public UserContext() {
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getTempDataPath() {
        return tempDataPath;
    }

    @Override
    public String toString() {
        return "NestUserContext{" +
                "userDataPath=" + dataPath +
                ",userTempDataPath=" + tempDataPath +
                '}';
    }
}
