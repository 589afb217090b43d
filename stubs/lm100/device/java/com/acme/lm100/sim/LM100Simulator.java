/*
 * Stand-in for the LM100 hardware. The device itself is not rebuilt; this
 * plain stand-in sits on the far end of a serial line (one end of a
 * pseudo-terminal pair) and answers the SMPTE exchange as SMPTEProtocol
 * drives it: polls, selects with data packets, TEN and escape mode.
 */
package com.acme.lm100.sim;

import com.zalsalin.parameter.FileParser;
import com.zalsalin.parameter.Keyword;
import com.zalsalin.parameter.Parameter;
import com.zalsalin.parameter.ParameterDocument;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Iterator;

/**
 * Stand-in LM100 unit. Keeps its parameter values in the Parameter objects of
 * the module's parameter files and answers polls, selects, reads, sets and
 * escape-mode requests on its end of the serial line. Lines typed on standard
 * input ("KEYWORD PARAMETER VALUE") change values as the front panel would.
 */
public class LM100Simulator {
    private static final int BREAK = 0xFB;
    private static final int STX = 0x02;
    private static final int ESC = 0x03;
    private static final int ACK = 0x04;
    private static final int NAK = 0x05;
    private static final int SVC = 0x08;
    private static final int TEN = 0x09;
    private static final int SET_PARAM_CMD = 0x17;

    private final RandomAccessFile port;
    private final int selectAddress;
    private final int pollAddress;
    private final ParameterDocument[] docs;

    /** Data part of the read reply waiting for TEN, or null. */
    private byte[] pendingReply;
    private boolean escapeMode;
    /** A byte read ahead while framing, or -1. */
    private int pushback = -1;

    /**
     * @param port the device end of the serial line, open for reading and writing
     * @param unitAddress the select address; the poll address is the next one
     * @param docs the parameter documents holding the device's values
     */
    public LM100Simulator(RandomAccessFile port, int unitAddress, ParameterDocument[] docs) {
        this.port = port;
        this.selectAddress = unitAddress;
        this.pollAddress = unitAddress + 1;
        this.docs = docs;
    }

    /** Reads one byte from the line; fails at end of stream. */
    private int read() throws IOException {
        if (pushback >= 0) {
            int b = pushback;
            pushback = -1;
            return b;
        }
        int b = port.read();
        if (b < 0) {
            throw new IOException("serial line closed");
        }
        return b;
    }

    private byte[] readBytes(int n) throws IOException {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) read();
        }
        return b;
    }

    /** Serves the line until it closes: frames start with BREAK, other bytes are ignored. */
    public void run() throws IOException {
        while (true) {
            if (read() != BREAK) {
                continue; // stray byte, e.g. the ACK/NAK after a TEN reply
            }
            int first = read();
            if (first == BREAK) {
                int address = (read() << 8) | read();
                if (address == pollAddress) {
                    if (escapeMode) {
                        escapeMode = false;
                        System.out.println("ESC mode ended");
                    }
                    answerPoll();
                }
            } else {
                int address = (first << 8) | read();
                int command = read();
                if (command == BREAK) {
                    pushback = command; // broken frame: start again
                } else if (address == selectAddress) {
                    handleSelect(command);
                } else if (command == STX) {
                    readBytes(read() + 1); // skip another unit's packet
                }
            }
        }
    }

    private synchronized void answerPoll() throws IOException {
        port.write(pendingReply != null ? SVC : ACK);
    }

    private void handleSelect(int command) throws IOException {
        if (command == STX) {
            int count = read();
            byte[] data = readBytes(count);
            int checksum = read();
            if (checksum(count, data) != checksum) {
                System.out.println("Bad checksum: NAK");
                port.write(NAK);
                return;
            }
            port.write(ACK);
            if (data.length > 0 && (data[0] & 0xFF) == SET_PARAM_CMD) {
                handleSet(data);
            } else if (data.length > 0) {
                handleReadRequest(data);
            }
        } else if (command == TEN) {
            sendReply();
        } else if (command == ESC) {
            port.write(ACK);
            escapeMode = true;
            // the request data comes in one write: take what arrives, ACK and echo it
            byte[] buf = new byte[512];
            int n = port.read(buf);
            if (n > 0) {
                byte[] answer = new byte[n + 1];
                answer[0] = ACK;
                System.arraycopy(buf, 0, answer, 1, n);
                port.write(answer);
                System.out.println("ESC mode: echoed " + n + " bytes");
            }
        }
    }

    /** Two's complement of (count + data bytes), low 8 bits. */
    private static int checksum(int count, byte[] data) {
        int sum = count;
        for (int i = 0; i < data.length; i++) {
            sum += data[i] & 0xFF;
        }
        return (-sum) & 0xFF;
    }

    /** Set: 0x17, writeID, number, hi, lo or 0x17, writeID, 0xFF, number, length, chars. */
    private synchronized void handleSet(byte[] data) {
        Keyword keyword = data.length > 1 ? findByWriteID(data[1] & 0xFF) : null;
        if (keyword == null) {
            System.out.println("Set for unknown write ID ignored");
            return;
        }
        try {
            Parameter p;
            if ((data[2] & 0xFF) == 0xFF) {
                p = keyword.getParameter(data[3] & 0xFF);
                p.setValue(new String(data, 5, data[4] & 0xFF));
            } else {
                p = keyword.getParameter(data[2] & 0xFF);
                p.setValue(Integer.valueOf((short) (((data[3] & 0xFF) << 8) | (data[4] & 0xFF))));
            }
            print("SET", p);
        } catch (RuntimeException e) {
            System.out.println("Malformed set ignored: " + e);
        }
    }

    /** Read request: readID, number, number, ... The reply waits for TEN. */
    private synchronized void handleReadRequest(byte[] data) {
        Keyword keyword = findByReadID(data[0] & 0xFF);
        if (keyword == null) {
            System.out.println("Read for unknown read ID " + (data[0] & 0xFF) + " ignored");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data[0]);
        for (int i = 1; i < data.length; i++) {
            int number = data[i] & 0xFF;
            if (number >= keyword.getParameterList().size()) {
                System.out.println("Read of unknown parameter " + keyword.getMnemonic() + " " + number + " skipped");
                continue;
            }
            Parameter p = keyword.getParameter(number);
            if (p.getType() == Parameter.TYPE_STRING) {
                byte[] chars = String.valueOf(p.getValue()).getBytes();
                out.write(0xFF);
                out.write(number);
                out.write(chars.length);
                out.write(chars, 0, chars.length);
            } else {
                Object v = p.getValue();
                int value = v instanceof Number ? ((Number) v).intValue() : 0;
                out.write(number);
                out.write(value >> 8);
                out.write(value);
            }
        }
        pendingReply = out.toByteArray();
    }

    /** Sends the waiting reply as STX, count, data, checksum in one write. */
    private synchronized void sendReply() throws IOException {
        if (pendingReply == null) {
            return;
        }
        byte[] data = pendingReply;
        pendingReply = null;
        byte[] packet = new byte[data.length + 3];
        packet[0] = STX;
        packet[1] = (byte) data.length;
        System.arraycopy(data, 0, packet, 2, data.length);
        packet[data.length + 2] = (byte) checksum(data.length, data);
        port.write(packet);
    }

    /** Front-panel change from a console line "KEYWORD PARAMETER VALUE". */
    private synchronized void consoleLine(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        if (parts.length < 3) {
            System.out.println("Usage: KEYWORD PARAMETER VALUE");
            return;
        }
        Keyword keyword = null;
        for (int i = 0; i < docs.length && keyword == null; i++) {
            keyword = docs[i].getKeyword(parts[0]);
        }
        Parameter p = keyword == null ? null : keyword.getParameter(parts[1]);
        if (p == null) {
            System.out.println("Unknown parameter: " + parts[0] + " " + parts[1]);
            return;
        }
        if (p.getType() == Parameter.TYPE_STRING) {
            int maxLength = p.getMaximum() > 0 ? Math.min(p.getMaximum(), 255) : 255;
            if (parts[2].getBytes().length > maxLength) {
                System.out.println("Too long for " + p.getMnemonic() + " (at most " + maxLength + ")");
                return;
            }
            p.setValue(parts[2]);
        } else {
            int value;
            try {
                value = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                System.out.println("Not a number: " + parts[2]);
                return;
            }
            if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
                System.out.println("Out of the 16-bit range: " + value);
                return;
            }
            p.setValue(Integer.valueOf(value));
        }
        print("PANEL", p);
    }

    private Keyword findByReadID(int id) {
        for (int i = 0; i < docs.length; i++) {
            Keyword k = docs[i].getKeyword(id);
            if (k != null) {
                return k;
            }
        }
        return null;
    }

    private Keyword findByWriteID(int id) {
        for (int i = 0; i < docs.length; i++) {
            for (Iterator<Keyword> it = docs[i].getKeywords().iterator(); it.hasNext();) {
                Keyword k = it.next();
                if (k.getWriteID() == id) {
                    return k;
                }
            }
        }
        return null;
    }

    private static void print(String what, Parameter p) {
        System.out.println(what + " " + p.getKeyword().getMnemonic() + " " + p.getMnemonic() + " = " + p.getValue());
    }

    /**
     * Runs the stand-in.
     *
     * @param args the device port path and, optionally, the unit address in hex
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: LM100Simulator <device-port-path> [unit-address-hex]");
            System.exit(2);
        }
        int unitAddress = Integer.parseInt(args.length > 1 ? args[1].replaceFirst("^0[xX]", "") : "8280", 16);
        String[] names = { "/com/acme/lm100/LM100.par", "/com/acme/lm100/LM100Remote.par" };
        ParameterDocument[] docs = new ParameterDocument[names.length];
        for (int i = 0; i < names.length; i++) {
            URL url = LM100Simulator.class.getResource(names[i]);
            if (url == null) {
                System.err.println("Parameter file not on the class path: " + names[i]);
                System.exit(1);
            }
            docs[i] = FileParser.parseFile(url);
        }
        final LM100Simulator sim = new LM100Simulator(new RandomAccessFile(args[0], "rw"), unitAddress, docs);
        Thread console = new Thread(new Runnable() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.trim().length() > 0) {
                            sim.consoleLine(line);
                        }
                    }
                } catch (IOException e) {
                    System.out.println("Console closed: " + e);
                }
            }
        });
        console.setDaemon(true);
        console.start();
        System.out.println(String.format("LM100 stand-in at %04X on %s", Integer.valueOf(unitAddress), args[0]));
        try {
            sim.run();
        } catch (IOException e) {
            System.out.println("Serial line ended: " + e.getMessage());
            System.exit(1);
        }
    }
}
