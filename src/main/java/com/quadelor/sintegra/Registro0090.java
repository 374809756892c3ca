/*
 * Appends the type 90 totals line by rescanning text already in `arqDig` rather than keeping
 * counters elsewhere. `getRegistros0090` copies CNPJ/CPF and IE from offsets 2 and 16 of the
 * buffer. It then walks forward 127 characters at a time from offset 254, counting runs of 50, 54,
 * 60, 70 and 75 codes in that order. The grand total goes into the field `qtdeRgtr99`, which
 * `getRegistros0099` builds on, so that method only makes sense after `getRegistros0090`.
 * `processaRegistro` calls only `getRegistros0090`.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.uteis.UtilString;

public class Registro0090 implements IRegistro {

    int qtdeRgtr99 = 0;

    @Override
    public void processaRegistro(Sintegra principal) {
        getRegistros0090(principal);
    }

    /**
     * Copies 70 characters starting 127 before the end of the buffer, then adds 3 to the total
     * that `getRegistros0090` stored.
     */
    public StringBuffer getRegistros0099(Sintegra prin) {
        String arquivo = prin.arqDig.toString();
        int tamanho = UtilString.lenght(arquivo);
        String strReg99 = UtilString.mid(arquivo, tamanho - 127, 70);
        qtdeRgtr99 += 3;
        prin.arqDig.append(strReg99);
        prin.arqDig.append("90");
        prin.arqDig.append("00000001");
        prin.arqDig.append("99");
        prin.arqDig.append(UtilString.right("00000000" + qtdeRgtr99, 8));
        prin.arqDig.append("                                   ");
        prin.arqDig.append("1");
        prin.arqDig.append("\n");
        return prin.arqDig;
    }

    public StringBuffer getRegistros0090(Sintegra prin) {

        String arquivo = prin.arqDig.toString();
        // Both identifiers are taken from the buffer's first line, so the 90 line matches whatever
        // the first writer emitted.
        String CNPJCPF = UtilString.mid(arquivo,2,14);
        String IERG = UtilString.mid(arquivo,16,14);

        // cada linha ocupa 127 caracteres; a contagem começa na terceira linha
        int posicao = 254;

        int qtdeRgtr50 = 0;
        int qtdeRgtr54 = 0;
        int qtdeRgtr60 = 0;
        int qtdeRgtr70 = 0;
        int qtdeRgtr75 = 0;

        // Each loop advances only while its own code matches. A type out of this order ends
        // counting: if offset 254 holds "60", the 50 and 54 counts stay 0.
        while (UtilString.mid(arquivo,posicao,2).equals("50")){
            qtdeRgtr50++;
            posicao += 127;
        }

        while (UtilString.mid(arquivo,posicao,2).equals("54")){
            qtdeRgtr54++;
            posicao += 127;
        }

        while (UtilString.mid(arquivo,posicao,2).equals("60")){
            qtdeRgtr60++;
            posicao += 127;
        }

        while (UtilString.mid(arquivo,posicao,2).equals("70")){
            qtdeRgtr70++;
            posicao += 127;
        }
        while (UtilString.mid(arquivo,posicao,2).equals("75")){
            qtdeRgtr75++;
            posicao += 127;
        }

        String strTotRegs = "";

        // Three plus the counted lines; for example, two 50 lines and one 70 line give 6.
        qtdeRgtr99 = 3 + qtdeRgtr50 + qtdeRgtr54 + qtdeRgtr60 + qtdeRgtr70 + qtdeRgtr75;

        // Types with a zero count are left out; each entry is a 2-character code plus an 8-digit
        // count, 10 characters in all.
        if (qtdeRgtr50 != 0) strTotRegs += "50" + UtilString.right("00000000" +  qtdeRgtr50 , 8);
        if (qtdeRgtr54 != 0) strTotRegs += "54" + UtilString.right("00000000"  + qtdeRgtr54, 8);
        if (qtdeRgtr60 != 0) strTotRegs += "60" + UtilString.right("00000000"  + qtdeRgtr60, 8);
        if (qtdeRgtr70 != 0) strTotRegs += "70" + UtilString.right("00000000"  + qtdeRgtr70, 8);
        if (qtdeRgtr75 != 0) strTotRegs += "75" + UtilString.right("00000000"  + qtdeRgtr75, 8);

        // The 99 entry is always present. With the counts above, `strTotRegs` is "5000000002" +
        // "7000000001" + "9900000006".
        strTotRegs += "99" + UtilString.right("00000000" + qtdeRgtr99, 8);

        prin.arqDig.append("90");
        prin.arqDig.append(CNPJCPF);
        prin.arqDig.append(IERG);
        // The totals are padded or cut to exactly 95 characters, keeping the line width fixed
        // before the trailing "1".
        prin.arqDig.append(UtilString.left(strTotRegs + UtilString.num2Space(95), 95));
        prin.arqDig.append("1");
        prin.arqDig.append("\n");

        return prin.arqDig;
    }
}
