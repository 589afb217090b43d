package com.zalsalin.unirem.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class URFrameClosure6 implements ActionListener {
    final URFrame frame;

    URFrameClosure6(URFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(
                    new URI("http://www.acme.example/professional/products/broadcast/"
                            + "test-and-measurement/lm100.html"));
        } catch (IOException e1) {
            URFrame.access$100().error("Error going to external website.", e1);
        } catch (URISyntaxException e1) {
            URFrame.access$100().error("Error going to external website.", e1);
        }
    }
}
