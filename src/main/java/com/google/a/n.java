package com.google.a;

import com.google.a.d.a;
import com.google.a.d.c;
import com.google.a.d.d;

import java.io.IOException;

/**
 * Reads a Float or null, and writes any Number.
 */
class n extends ae
{
    final j a;

    n(j gson)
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

    public Float a(a reader)
    {
        if(reader.f() == c.NULL)
        {
            reader.j();
            return null;
        } else
        {
            // Narrows the double read: 0.1 becomes 0.1f, about 0.100000001, and values beyond
            // float range become infinity.
            return Float.valueOf((float)reader.k());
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
            // Only the j.access$2500 call gets the float form; writer.a receives the original
            // Number unchanged.
            float value = number.floatValue();
            j.access$2500(a, value);
            writer.a(number);
            return;
        }
    }
}
