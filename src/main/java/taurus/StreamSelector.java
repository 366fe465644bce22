package taurus;

import java.util.List;

public interface StreamSelector {
    Stream2 selectStream(List<Stream2> streams);
}
