package com.imsl.math;

/**
 * Stand-in for the complex number class of an outside numeric library that no registry here
 * serves. It holds only what MyMath_2.matMulComplex and its callers use: construction, copy,
 * the two parts, and complex sum and product.
 */
public class Complex {

    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Complex(Complex z) {
        this(z.re, z.im);
    }

    public double real() {
        return re;
    }

    public double imag() {
        return im;
    }

    public static Complex plus(Complex a, Complex b) {
        return new Complex(a.re + b.re, a.im + b.im);
    }

    public static Complex times(Complex a, Complex b) {
        return new Complex(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
    }
}
