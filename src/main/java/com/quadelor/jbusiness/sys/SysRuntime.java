package com.quadelor.jbusiness.sys;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Services of the running program: files on disk.
 */
public class SysRuntime {

    /**
     * Writes texto to caminho + nomeArquivo, replacing any file there. False on an I/O error, with
     * no message.
     */
    public static boolean salvaTexto2Arquivo(String caminho, String nomeArquivo, String texto) {
        try (Writer arquivo = new FileWriter(caminho + nomeArquivo)) {
            arquivo.write(texto);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
