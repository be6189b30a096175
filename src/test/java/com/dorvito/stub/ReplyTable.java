package com.dorvito.stub;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A test's own reply table for the Z board stand-in: use() writes it to a file and points the
 * stand-in at it; after the test the stand-in goes back to its default table.
 */
public class ReplyTable extends TemporaryFolder {

    public void use(String table) throws IOException {
        File file = newFile();
        Files.write(file.toPath(), table.getBytes(StandardCharsets.UTF_8));
        System.setProperty(ZBoardStandIn.TABLE_PROPERTY, file.getPath());
    }

    @Override
    protected void after() {
        System.clearProperty(ZBoardStandIn.TABLE_PROPERTY);
        super.after();
    }
}
