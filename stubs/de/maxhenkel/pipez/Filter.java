// Stand-in for Pipez's Filter: a filter entry of a pipe type's data.
package de.maxhenkel.pipez;

public class Filter<F, T> {}
