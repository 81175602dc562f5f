/*
 * Base for log sources read as streams of lines. The constructor builds format metadata from the
 * path, and streamSingleFile uses it to choose plain, zip or gzip reading.
 */
package com.bravaza.censum.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public abstract class JVMLogFile
{
    protected Path path;
    protected final LogSourceFormatMetaData metadata;
    
    public JVMLogFile(final Path path)
    {
        this.path = path;
        this.metadata = new LogSourceFormatMetaData(path);
    }

    public abstract Stream<String> stream() throws IOException;
    
    /**
     * Subclasses supply archive reading. streamSingleFile calls these only when the metadata
     * reports zip or gzip.
     */
    abstract Stream<String> streamZipFile() throws IOException;
    abstract Stream<String> streamGZipFile() throws IOException;

    public void close()
    {
    }

    public Stream<String> streamSingleFile() throws IOException
    {
        if (metadata.isFile())
            return Files.lines(path);
        else if (metadata.isZip())
            return streamZipFile();
        else if (metadata.isGZip())
            return streamGZipFile();
        // Reached when the metadata reports none of file, zip or gzip.
        throw new IOException("Unable to read " + path.toString());
    }
    
    public Path getPath() {
        return path;
    }
    
    @Override
    public String toString() {
        return path.toString();
    }
}
