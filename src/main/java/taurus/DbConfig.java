/*
 * Top of a database setup description: a list of per-database DbInfo entries and the folder they
 * use, held by reference. toString prints the list through each DbInfo's own toString.
 */
package taurus;

import java.util.ArrayList;

public final class DbConfig {
    public ArrayList<DbInfo> infos;
    public String folderName;

    public DbConfig(ArrayList<DbInfo> infos, String folderName) {
        this.infos = infos;
        this.folderName = folderName;
    }

    public DbConfig() {
    }

    public ArrayList<DbInfo> getInfos() {
        return infos;
    }

    public String getFolderName() {
        return folderName;
    }

    public String toString() {
        return "NestDBConfig{" +
                "infos=" + infos +
                ",folderName=" + folderName +
                '}';
    }
}
