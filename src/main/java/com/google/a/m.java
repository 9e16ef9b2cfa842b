package com.google.a;

import com.google.a.d.a;
import com.google.a.d.c;
import com.google.a.d.d;

import java.io.IOException;

/**
 * Reads a Double or null, and writes any Number.
 */
class m extends ae
{
    final j a;

    m(j gson)
    {
        super();
        a = gson;
    }

    @Override
    public void a(d writer, Object obj)
        throws IOException
    {
        a(writer, (Number)obj);
    }

    @Override
    public Object b(a reader)
    {
        return a(reader);
    }

    public Double a(a reader)
    {
        // A NULL token is consumed and yields null, not a Double.
        if(reader.f() == c.NULL)
        {
            reader.j();
            return null;
        } else
        {
            return Double.valueOf(reader.k());
        }
    }

    public void a(d writer, Number number)
        throws IOException
    {
        if(number == null)
        {
            writer.f();
            return;
        } else
        {
            // Only the j.access$2500 call gets the double form; writer.a receives the original
            // Number unchanged.
            double value = number.doubleValue();
            j.access$2500(a, value);
            writer.a(number);
            return;
        }
    }
}
