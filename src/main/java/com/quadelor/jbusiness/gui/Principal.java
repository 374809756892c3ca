package com.quadelor.jbusiness.gui;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Stand-in for the ERP's main window, which belongs to the host program and is not part of this
 * module. It only finds the one this process has open, so that dialogs can be parented to it.
 */
public class Principal extends JFrame {

    /**
     * The main window this process has open, or null when none is. Opens no window.
     */
    public static Principal getPrincipal(Object chamador) {
        for (Frame janela : Frame.getFrames()) {
            if (janela instanceof Principal && janela.isDisplayable()) {
                return (Principal) janela;
            }
        }
        return null;
    }
}
