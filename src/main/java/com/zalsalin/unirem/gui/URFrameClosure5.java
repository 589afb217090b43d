package com.zalsalin.unirem.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class URFrameClosure5 implements ActionListener {
    final URFrame frame;

    URFrameClosure5(URFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {}
}
