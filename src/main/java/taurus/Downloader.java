/*
 * A source of DinamicX template files: returns the bytes of the template at the URL, or null when
 * this source does not have it (DDDXDownloaderImpl asks each of its downloaders in turn).
 */
package taurus;

public interface Downloader {

    byte[] download(String url);
}
